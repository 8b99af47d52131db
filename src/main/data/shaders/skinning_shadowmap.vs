#version 100
uniform mat4 mvp_matrix;
uniform mat4 bone_matrices[22];
attribute vec3 v_position;
void main() {
	float z = clamp(v_position.z, 0.0, 21.0);
	int i = int(min(floor(z), 20.0));
	vec4 v = vec4(v_position, 1.0);
	gl_Position = mvp_matrix * mix(bone_matrices[i] * v, bone_matrices[i + 1] * v, z - float(i));
}
