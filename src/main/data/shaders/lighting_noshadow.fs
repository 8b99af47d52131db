#version 100
precision mediump float;
uniform sampler2D sampler;
varying vec2 uv;
varying float diffuse;
void main() {
	vec4 c = texture2D(sampler, uv);
	gl_FragColor = vec4(c.rgb * (0.4 + 0.6 * diffuse), c.a);
}
