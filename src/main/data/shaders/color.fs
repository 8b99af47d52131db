#version 100
precision mediump float;
uniform sampler2D sampler;
uniform vec4 color;
varying vec2 uv;
void main() {
	gl_FragColor = texture2D(sampler, uv) * color;
}
