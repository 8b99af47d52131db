#version 100
uniform mat4 vp_matrix;
uniform mat4 light_matrix;
uniform mat4 bone_matrices[22];
attribute vec3 v_position;
attribute vec2 v_uv;
attribute vec3 v_normal;
varying vec2 uv;
varying vec3 lpos;
varying float diffuse;
void main() {
	float z = clamp(v_position.z, 0.0, 21.0);
	int i = int(min(floor(z), 20.0));
	float f = z - float(i);
	vec4 v = vec4(v_position, 1.0);
	vec4 n = vec4(v_normal, 0.0);
	vec4 p = mix(bone_matrices[i] * v, bone_matrices[i + 1] * v, f);
	n = mix(bone_matrices[i] * n, bone_matrices[i + 1] * n, f);
	diffuse = max(dot(normalize(n.xyz), normalize(vec3(-0.2, 1.0, -0.5))), 0.0);
	uv = v_uv;
	lpos = (light_matrix * p).xyz;
	gl_Position = vp_matrix * p;
}
