/*
 * Declares a getter and a setter for each route measure, plus a short state code. Each setter
 * takes the same type its getter returns.
 */
package sdk;

public abstract interface RouteMetrics
{
  /**
   * Interface fields are implicitly public static final. The state codes 0 to 4 are shorts to
   * match getState and setState.
   */
  static final short STATE_OFF = 0;
  static final short STATE_ON = 1;
  static final short STATE_PAUSED = 2;
  static final short STATE_ERROR = 3;
  static final short STATE_DONE = 4;

  public abstract boolean isActive();
  public abstract double getDistance();
  public abstract double getSpeed();
  public abstract int getCount();
  public abstract short getState();
  public abstract double getAverageSpeed();
  public abstract double getMaxSpeed();
  public abstract double getMinSpeed();
  public abstract int getIndex();
  public abstract long getTime();
  public abstract double getTotal();

  public abstract void setActive(boolean active);
  public abstract void setDistance(double distance);
  public abstract void setSpeed(double speed);
  public abstract void setCount(int count);
  public abstract void setAverageSpeed(double average_speed);
  public abstract void setMaxSpeed(double max_speed);
  public abstract void setMinSpeed(double min_speed);
  public abstract void setIndex(int index);
  public abstract void setTime(long time);
  public abstract void setTotal(double total);
  public abstract void setState(short state);
}
