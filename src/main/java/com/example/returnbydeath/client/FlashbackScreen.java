package com.example.returnbydeath.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FlashbackScreen extends Screen {
    public FlashbackScreen() { super(Component.m_237113_("")); }
}
