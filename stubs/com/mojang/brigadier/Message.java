// Stand-in of Brigadier for this project's build.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
