// Stand-in of Minecraft 1.20.1's FluidState for this project's build.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid m_76152_() { return fluid; }
    public boolean m_76178_() { return fluid == Fluid.EMPTY; }
}
