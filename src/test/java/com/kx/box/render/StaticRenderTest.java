/*
 * Wraps libGDX's GL20 in a recording proxy and counts the indices that StaticBackgroundRenderer
 * and StaticPolySpatialRender upload and draw. recordGL runs before each test, after the headless
 * harness is set up, so the renderers built in the tests make their GL calls through the proxy.
 * The proxy fills drawn and uploaded and still forwards every call to the real GL.
 */
package com.kx.box.render;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.CrazyWheel;
import com.kx.box.GameHarness;

/** What the two static renderers hand to GL: how many indices they upload and draw. */
public class StaticRenderTest {
	/** The count of each glDrawElements call and the byte size of each index upload. */
	private final List<Integer> drawn = new ArrayList<Integer>(), uploaded = new ArrayList<Integer>();

	@Before
	public void recordGL() {
		GameHarness.headless();
		final GL20 gl = Gdx.gl20;
		// Every call goes on to the GL object captured before the swap, so rendering still
		// happens. For glDrawElements the second argument is the index count; for glBufferData it
		// is the size in bytes, which is kept only for element array buffers.
		GL20 recorder = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glDrawElements"))
						drawn.add((Integer) args[1]);
					if (method.getName().equals("glBufferData") && (Integer) args[0] == GL20.GL_ELEMENT_ARRAY_BUFFER)
						uploaded.add((Integer) args[1]);
					return method.invoke(gl, args);
				});
		Gdx.gl = recorder;
		Gdx.gl20 = recorder;
	}

	@Test
	public void theBackgroundDrawsSixIndicesForEveryImage() {
		StaticBackgroundRenderer renderer = new StaticBackgroundRenderer(CrazyWheel.getSpriteBatch());
		Texture texture = new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888));
		for (int i = 0; i < 3; i++) {
			Image image = new Image(texture);
			image.setPosition(i * 10, 0);
			renderer.setup(image);
		}
		renderer.draw(0);
		// Three images at six indices each give 18 indices; at 2 bytes per short index that is 36
		// bytes, checked on the last index upload.
		assertEquals("all 18 indices are uploaded", 36, (int) uploaded.get(uploaded.size() - 1));
		assertEquals("and drawn", 18, (int) drawn.get(0));
	}

	@Test
	public void thePolygonFillDrawsEveryTriangleOfItsSlot() {
		StaticPolySpatialRender renderer = new StaticPolySpatialRender();
		// Two quads in pixels (50 per meter), one left of x = 0: two triangles each.
		renderer.add(new float[] { -100, 0, 0, 0, 0, 50, -100, 50 }, null);
		renderer.add(new float[] { 100, 0, 300, 0, 300, 50, 100, 50 }, null);
		renderer.bind();
		renderer.render(new Matrix4(), 0);
		// Two quads, each two triangles of three indices, give 12 indices in the first draw call.
		assertEquals(12, (int) drawn.get(0));
	}
}
