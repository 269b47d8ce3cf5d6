#version 150

in vec3 Position;
in vec2 UV0;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform float MemoryZoom;

out vec2 texCoord0;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    // Zooms in on the centre of the capture.
    texCoord0 = (UV0 - 0.5) / MemoryZoom + 0.5;
}
