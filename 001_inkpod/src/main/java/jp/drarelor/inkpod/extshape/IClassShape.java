package jp.drarelor.inkpod.extshape;

import java.awt.Font;

import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;

/**
 * <p>
 * Interface for Class shape.
 * </p>
 */
public interface IClassShape extends IAbstractRectangleShape {

    /**
     * Return the second part of text.
     * @return Second part of text.
     */
    String getText2();

    /**
     * It will change content of the second part of text.
     * @param _text2 Text to be set as second part of this shape.
     */
    void setText2(String _text2);

    /**
     * Return the third part of text.
     * @return Third part of text.
     */
    String getText3();

    /**
     * It will change content of the third part of text.
     * @param _text3 Text to be set as third part of this shape.
     */
    void setText3(String _text3);

    /**
     * @return Font object.
     */
    Font getFont2();

    /**
     * Set font for second part of text.
     * @param _font2 Font object.
     */
    void setFont2(Font _font2);

    /**
     * @return Font object.
     */
    Font getFont3();

    /**
     * Set font for third parr of text.
     * @param _font3 Font object.
     */
    void setFont3(Font _font3);

    /**
     * Set height of first box, relative from the top.
     * @param _firstBoxHeight Height of thefirst box.
     */
    void setFirstBoxHeight(double _firstBoxHeight);

    /**
     * @return Height of first box of this class shape.
     */
    double getFirstBoxHeight();

    /**
     * Set relative height of second box, relative from 1.0-firstBoxHeight.
     * @param _secondBoxHeight Height of the second box.
     */
    void setSecondBoxHeight(double _secondBoxHeight);

    /**
     * @return Relative height of second box, relative from 1.0-firstBoxHeight.
     */
    double getSecondBoxHeight();

}
