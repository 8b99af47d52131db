#version 100
uniform mat4 vp_matrix;
uniform mat4 bone_matrices[22];
attribute vec3 v_position;
attribute vec2 v_uv;
varying vec2 uv;
void main() {
	float z = clamp(v_position.z, 0.0, 21.0);
	int i = int(min(floor(z), 20.0));
	vec4 v = vec4(v_position, 1.0);
	uv = v_uv;
	gl_Position = vp_matrix * mix(bone_matrices[i] * v, bone_matrices[i + 1] * v, z - float(i));
}
