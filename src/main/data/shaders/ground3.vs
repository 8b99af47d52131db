#version 100
uniform mat4 mvp_matrix;
uniform mat4 light_matrix;
attribute vec2 vPosition;
attribute float vHeight;
attribute vec2 v_uv;
varying vec2 uv;
varying vec3 lpos;
varying float h;
void main() {
	vec4 p = vec4(vPosition.x, vHeight, vPosition.y, 1.0);
	uv = v_uv;
	h = vHeight;
	lpos = (light_matrix * p).xyz;
	gl_Position = mvp_matrix * p;
}
