// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }
    public String getName() { return literal; }

    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        if (!reader.getRemaining().split(" ", 2)[0].equals(literal)) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(reader, literal);
        }
        reader.setCursor(reader.getCursor() + literal.length());
        // Records the node with no span of the input, unlike Brigadier, which passes the start and
        // end cursor of the literal.
        context.withNode(this);
    }
}
