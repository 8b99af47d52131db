#version 100
uniform mat4 mvp_matrix;
attribute vec3 v_position;
attribute vec2 v_uv;
attribute vec3 v_normal;
varying vec2 uv;
varying float diffuse;
void main() {
	diffuse = max(dot(normalize(v_normal), normalize(vec3(-0.2, 1.0, -0.5))), 0.0);
	uv = v_uv;
	gl_Position = mvp_matrix * vec4(v_position, 1.0);
}
