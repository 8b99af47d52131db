#version 100
precision mediump float;
uniform sampler2D sampler;
varying vec2 uv;
void main() {
	vec4 c = texture2D(sampler, uv);
	if (c.a < 0.5) discard;
	gl_FragColor = c;
}
