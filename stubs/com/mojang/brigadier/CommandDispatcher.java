// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses input against the tree (nodes the source may not use are skipped) and runs the command reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), new CommandContextBuilder<>(source));
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.get(0);
            throw (parse.context.getNodes().isEmpty() ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    : CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()).createWithContext(parse.reader);
        }
        if (parse.context.getCommand() == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(parse.reader);
        }
        // This runs the one command reached directly. Brigadier's dispatcher also follows
        // redirects and forks, runs the command once per redirected source, and reports each
        // result to its result consumer. This stub does none of that, and it always needs two more
        // characters before descending, even where Brigadier needs one after a redirecting node.
        return parse.context.getCommand().run(parse.context.build(input));
    }

    /** How far a parse got: the context gathered, where it stopped, and the errors of the children tried there. */
    private record Parse<S>(CommandContextBuilder<S> context, StringReader reader, List<CommandSyntaxException> errors) {
        int rank() { return (reader.canRead() ? 2 : 0) + (errors.isEmpty() ? 0 : 1); }
    }

    /** Tries node's children at the reader, keeping the best outcome: all input read, then no errors. */
    private Parse<S> parse(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContextBuilder<S> childContext = context.copy();
            StringReader childReader = new StringReader(reader);
            try {
                child.parse(childReader, childContext);
                if (childReader.canRead() && childReader.peek() != ' ') {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(childReader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            childContext.withCommand(child.getCommand());
            Parse<S> result = new Parse<>(childContext, childReader, List.of());
            if (childReader.canRead(2)) {
                childReader.skip();
                result = parse(child, childReader, childContext);
            }
            if (best == null || result.rank() < best.rank()) best = result;
        }
        return best != null ? best : new Parse<>(context, reader, errors);
    }
}
