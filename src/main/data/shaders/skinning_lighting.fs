#version 100
precision mediump float;
uniform sampler2D sampler;
uniform sampler2D sampler5;
uniform vec4 color;
varying vec2 uv;
varying vec3 lpos;
varying float diffuse;
void main() {
	float lit = step(lpos.z - 0.01, texture2D(sampler5, lpos.xy).r);
	vec4 c = texture2D(sampler, uv);
	gl_FragColor = vec4(c.rgb * (0.4 + 0.6 * diffuse * lit), c.a) * color;
}
