#version 100
precision mediump float;
uniform sampler2D sampler;
uniform sampler2D sampler2;
uniform sampler2D sampler3;
uniform sampler2D sampler5;
varying vec2 uv;
varying vec2 uv2;
varying vec2 muv;
varying vec3 lpos;
void main() {
	vec4 c = mix(texture2D(sampler, uv), texture2D(sampler2, uv2), 0.5);
	float lit = step(lpos.z - 0.01, texture2D(sampler5, lpos.xy).r);
	gl_FragColor = vec4(c.rgb * (0.7 + 0.3 * lit), c.a) * texture2D(sampler3, muv).a;
}
