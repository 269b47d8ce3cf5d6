package com.example.returnbydeath.client;

import com.example.returnbydeath.mixin.ChatComponentAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

/**
 * Rewind de chat cliente via snapshot: en el checkpoint clona la lista de mensajes
 * del ChatComponent (client-only, sin tocar el server); al rewind la restaura tal
 * cual (borra lo dicho tras el checkpoint).
 */
public final class ChatRewind {
    private ChatRewind() {}

    private static List<GuiMessage> atCheckpoint = null;

    /** Guarda (clona) el estado del chat — se llama al checkpoint. */
    public static void onCheckpoint() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91065_ == null) return;
        // Copies the list so messages added after the checkpoint never reach the snapshot. The
        // GuiMessage entries themselves are shared, not copied.
        atCheckpoint = new ArrayList<>(
                ((ChatComponentAccessor) mc.f_91065_.m_93076_()).rbd$allMessages());
    }

    /** Restaura el chat al checkpoint — se llama al rewind. */
    public static void onRewind() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91065_ == null || atCheckpoint == null) return;
        ChatComponent chat = mc.f_91065_.m_93076_();
        List<GuiMessage> all = ((ChatComponentAccessor) chat).rbd$allMessages();
        // The live list is refilled in place. atCheckpoint is kept afterwards, so every later
        // rewind restores the same checkpoint.
        all.clear();
        all.addAll(atCheckpoint);
        chat.m_93769_(); // reconstruye los mensajes visibles desde la lista restaurada
    }
}
