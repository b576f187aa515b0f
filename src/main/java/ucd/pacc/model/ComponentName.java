/*
 * Component name wrapper that declares a length range of 1 to 255 to its StringishImpl base.
 */
package ucd.pacc.model;

public class ComponentName
  extends StringishImpl
{
  public ComponentName(String value)
  {
    super(value);
  }

  @Override
  protected int getMinLength()
  {
    return 1;
  }

  @Override
  protected int getMaxLength()
  {
    return 255;
  }
}
