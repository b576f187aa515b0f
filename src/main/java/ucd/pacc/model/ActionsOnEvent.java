/*
 * Holds the ordered list of step actions attached to one outcome of an action group: success,
 * failure or completion. The nested Event enum gives each outcome a keyword for the pac text form
 * and one for the JSON form. It also picks the matching optional action list out of an
 * ActionGroup, so the three outcomes can be handled the same way through one enum value.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The actions to run when a particular event occurs.
 */
public class ActionsOnEvent
  implements ActionContainer
{
  /**
   * Each constant overrides all three abstract methods. For COMPLETE the two keywords differ in
   * wording as well as case: pac "complete" maps to JSON "ALWAYS".
   */
  public static enum Event
  {
    SUCCESS
    {
      @Override
      public String getPacKeyword()
      {
        return "success";
      }

      @Override
      public String getJsonKeyword()
      {
        return "SUCCESS";
      }

      @Override
      public Optional<ActionsOnEvent> selectFromGroup(ActionGroup group)
      {
        return group.getActionsOnSuccess();
      }
    },
    FAILURE
    {
      @Override
      public String getPacKeyword()
      {
        return "failure";
      }

      @Override
      public String getJsonKeyword()
      {
        return "FAILURE";
      }

      @Override
      public Optional<ActionsOnEvent> selectFromGroup(ActionGroup group)
      {
        return group.getActionsOnFailure();
      }
    },
    COMPLETE
    {
      @Override
      public String getPacKeyword()
      {
        return "complete";
      }

      @Override
      public String getJsonKeyword()
      {
        return "ALWAYS";
      }

      @Override
      public Optional<ActionsOnEvent> selectFromGroup(ActionGroup group)
      {
        return group.getActionsOnComplete();
      }
    };

    public abstract String getPacKeyword();

    public abstract String getJsonKeyword();

    /**
     * Delegates to the ActionGroup getter for this outcome and returns whatever Optional it gives;
     * for example, FAILURE calls group.getActionsOnFailure().
     */
    public abstract Optional<ActionsOnEvent> selectFromGroup(ActionGroup group);
  }

  private final Event event;
  private final List<StepAction> actions;

  public ActionsOnEvent(Event event)
  {
    this.event = Objects.requireNonNull(event);
    this.actions = new ArrayList<>();
  }

  public Event getEvent()
  {
    return event;
  }

  @Override
  public void addAction(StepAction action)
  {
    // Null actions are rejected here, so the list never holds null, and actions keep the order in
    // which they were added.
    actions.add(Objects.requireNonNull(action));
  }

  @Override
  public List<StepAction> getActions()
  {
    // Read-only view: callers cannot modify it, but it still reflects actions added later through
    // addAction.
    return Collections.unmodifiableList(actions);
  }
}
