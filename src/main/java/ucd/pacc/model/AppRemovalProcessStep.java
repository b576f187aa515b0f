/*
 * Contract for removal steps: a removal type typed by T plus its pac keyword, on top of
 * JsonSpecialActivityStep.
 */
package ucd.pacc.model;

public interface AppRemovalProcessStep<T extends RemovalType>
  extends JsonSpecialActivityStep
{
  public T getRemovalType();

  public void setRemovalType(T removalType);

  public String getPacRemovalTypeKeyword();
}
