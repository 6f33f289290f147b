/*
 * Draws one frame from a strip image, where frame n starts at x n * frameWidth, centred on the
 * given pixel point. If the image failed to load, image is null.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//帧动画：各帧横向排在一张图中
public final class Sprite
{
	Image image;
	int frameCount;
	int frameWidth, frameHeight;

	Sprite(String path, int frames, int frameWidth, int frameHeight)
	{
		image = GameCanvas.loadImage(path);
		frameCount = frames;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	//以 (x, y) 为中心画一帧
	void drawFrame(int frame, Graphics g, int x, int y)
	{
		g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
