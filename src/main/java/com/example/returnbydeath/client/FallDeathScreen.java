package com.example.returnbydeath.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FallDeathScreen extends Screen {
    public FallDeathScreen(boolean english) { super(Component.m_237113_("")); }
}
