#version 100
precision mediump float;
uniform sampler2D sampler;
varying vec2 uv;
void main() {
	if (texture2D(sampler, uv).a < 0.5) discard;
	gl_FragColor = vec4(vec3(gl_FragCoord.z), 1.0);
}
