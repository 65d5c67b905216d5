/*
 * Declares plugin-visible accessors for a second and third text, a matching font for each, and two
 * box height values; each comes as a getter and setter pair.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Font;

import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;

public interface PClassShape extends PAbstractRectangleShape {

	String getText2();
	void setText2(String text);

	String getText3();
	void setText3(String text);

	Font getFont2();
	void setFont2(Font font);

	Font getFont3();
	void setFont3(Font font);

	void setFirstBoxHeight(double ratio);
	double getFirstBoxHeight();

	void setSecondBoxHeight(double ratio);
	double getSecondBoxHeight();
}
