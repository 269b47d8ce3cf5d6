// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.*;

/** What a parse has gathered: the nodes passed, the argument values, the command reached. */
public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) { this.source = source; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public S getSource() { return source; }
    public List<CommandNode<S>> getNodes() { return nodes; }
    public Command<S> getCommand() { return command; }
    public void withArgument(String name, Object value) { arguments.put(name, value); }
    /**
     * Only the node is recorded, while Brigadier's builder also takes the string range the node
     * matched and widens the context's range to cover it.
     */
    public void withNode(CommandNode<S> node) { nodes.add(node); }
    public void withCommand(Command<S> command) { this.command = command; }

    public CommandContext<S> build(String input) { return new CommandContext<>(source, input, Map.copyOf(arguments)); }
}
