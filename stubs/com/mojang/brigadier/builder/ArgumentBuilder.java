// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.function.Predicate;

/**
 * There is no redirect, fork or forward here, unlike Brigadier's builder, so every node built
 * leads only to its own children.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();
    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) { return then(argument.build()); }
    public T then(CommandNode<S> argument) { arguments.addChild(argument); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    /** Replaces any earlier requirement. */
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }

    protected <N extends CommandNode<S>> N withChildren(N node) {
        arguments.getChildren().forEach(node::addChild);
        return node;
    }
}
