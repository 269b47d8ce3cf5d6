// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
