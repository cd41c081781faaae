/*
 * Holds a mutable pair of int coordinates, (0, 0) unless given, with setters, copyFrom to take
 * another point's values, and toString2 to format it as "x = 3, y = 4".
 */
package girl60;

public class Point
{

  private int x;
  private int y;

  public Point(int value1, int value2)
  {
    x = value1;
    y = value2;
  }

  public Point()
  {
    x = 0;
    y = 0;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public void setX(int value)
  {
    x = value;
  }

  public void setY(int value)
  {
    y = value;
  }

  public void setXY(int value1, int value2)
  {
    x = value1;
    y = value2;
  }

  // Make a copy of a point
  public void copyFrom(Point p)
  {
    x = p.getX();
    y = p.getY();
  }

  public String toString2()
  {
    return "x = " + x + ", y = " + y;
  }

}
