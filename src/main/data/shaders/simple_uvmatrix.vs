#version 100
uniform mat4 mvp_matrix;
uniform mat4 uv_matrix;
attribute vec3 v_position;
attribute vec2 v_uv;
varying vec2 uv;
void main() {
	uv = (uv_matrix * vec4(v_uv, 0.0, 1.0)).xy;
	gl_Position = mvp_matrix * vec4(v_position, 1.0);
}
