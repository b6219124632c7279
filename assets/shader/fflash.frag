#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float time;

// A light band sweeps across the image as time grows.
void main() {
	vec4 c = v_color * texture2D(u_texture, v_texCoords);
	float shine = max(0.0, 1.0 - abs(fract(time * 0.5) * 3.0 - 1.0 - v_texCoords.x) * 4.0);
	gl_FragColor = vec4(c.rgb + shine * 0.4 * c.a, c.a);
}
