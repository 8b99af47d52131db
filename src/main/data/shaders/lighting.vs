#version 100
uniform mat4 model_matrix;
uniform mat4 vp_matrix;
uniform mat4 light_matrix;
attribute vec3 v_position;
attribute vec2 v_uv;
attribute vec3 v_normal;
varying vec2 uv;
varying vec3 lpos;
varying float diffuse;
void main() {
	vec4 p = model_matrix * vec4(v_position, 1.0);
	vec3 n = normalize((model_matrix * vec4(v_normal, 0.0)).xyz);
	diffuse = max(dot(n, normalize(vec3(-0.2, 1.0, -0.5))), 0.0);
	uv = v_uv;
	lpos = (light_matrix * vec4(v_position, 1.0)).xyz;
	gl_Position = vp_matrix * p;
}
