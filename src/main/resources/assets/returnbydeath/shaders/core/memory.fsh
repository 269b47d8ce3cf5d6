#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float MemoryTime;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0) * ColorModulator;
    // A faint flicker over time.
    fragColor = vec4(color.rgb * (0.95 + 0.05 * sin(MemoryTime * 20.0)), color.a);
}
