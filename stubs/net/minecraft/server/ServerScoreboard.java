// Stand-in of Minecraft 1.20.1's ServerScoreboard for this project's build.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {}
