// Stand-in of Twilight Forest's TFStructureStart: a landmark and whether it is conquered (landmarks by name here).
package twilightforest.world.components.structures.start;

import java.util.Map;
import java.util.TreeMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class TFStructureStart {
    private static final Map<String, TFStructureStart> LANDMARKS = new TreeMap<>();
    private boolean conquered;

    public final void setConquered(boolean flag, ServerLevel level) { conquered = flag; }
    public final boolean isConquered() { return conquered; }
    @Override public String toString() { return "" + conquered; }

    public static String console(ServerPlayer p, String landmark, String conquered) {
        if (conquered != null) LANDMARKS.computeIfAbsent(landmark, k -> new TFStructureStart()).setConquered(Boolean.parseBoolean(conquered), p.m_284548_());
        return LANDMARKS.toString();
    }
}
