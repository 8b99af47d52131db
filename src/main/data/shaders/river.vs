#version 100
uniform mat4 uMVPMatrix;
uniform mat4 light_matrix;
uniform float dec;
attribute vec3 vPosition;
attribute vec2 v_uv;
attribute vec2 v_uv2;
varying vec2 uv;
varying vec2 uv2;
varying vec2 muv;
varying vec3 lpos;
void main() {
	vec4 p = vec4(vPosition, 1.0);
	uv = v_uv + vec2(0.0, dec);
	uv2 = v_uv2 + vec2(0.0, 2.0 * dec);
	muv = v_uv2;
	lpos = (light_matrix * p).xyz;
	gl_Position = uMVPMatrix * p;
}
