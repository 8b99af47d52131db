#version 100
uniform mat4 mvp_matrix;
attribute vec3 v_position;
attribute vec2 v_uv;
varying vec2 uv;
void main() {
	uv = v_uv;
	gl_Position = mvp_matrix * vec4(v_position, 1.0);
}
