// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** Brigadier's wording of its own errors (a game may install a subclass with its own); integer ones take (found, limit). */
public class BuiltInExceptions {
    private static final Dynamic2CommandExceptionType TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("Integer must not be less than " + min + ", found " + found));
    private static final Dynamic2CommandExceptionType TOO_HIGH = new Dynamic2CommandExceptionType(
            (found, max) -> new LiteralMessage("Integer must not be more than " + max + ", found " + found));
    private static final DynamicCommandExceptionType LITERAL = dynamic("Expected literal %s");
    private static final SimpleCommandExceptionType EXPECTED_INT = simple("Expected integer");
    private static final DynamicCommandExceptionType INVALID_INT = dynamic("Invalid integer '%s'");
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown command");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    private static final SimpleCommandExceptionType SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }
    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(x -> new LiteralMessage(String.format(format, x)));
    }

    public Dynamic2CommandExceptionType integerTooLow() { return TOO_LOW; }
    public Dynamic2CommandExceptionType integerTooHigh() { return TOO_HIGH; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL; }
    public SimpleCommandExceptionType readerExpectedInt() { return EXPECTED_INT; }
    public DynamicCommandExceptionType readerInvalidInt() { return INVALID_INT; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return SEPARATOR; }
}
