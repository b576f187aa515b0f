package ucd.pacc.parser.analysis;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import ucd.pacc.model.Step;
import ucd.pacc.model.StepAction;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.StepCycleException;
import ucd.pacc.util.StepGraphProcessor;
import ucd.pacc.util.Util;

/**
 * Check that there are no cycles in the actions of the Steps.
 *
 * <p>Does a DFS traversal of the graph, and throws
 * {@link StepCycleException} when a cycle is encountered.
 */
public class CheckNoCyclesProcessor extends StepGraphProcessor<CheckNoCyclesProcessor> {
   @Override
   protected CheckNoCyclesProcessor createNestedInstance() {
      return new CheckNoCyclesProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      // nop
   }

   @Override
   protected void processStepGraphStart(StepGraph graph) throws ParseException {
      DFS dfs = new DFS(graph);
      dfs.search();
   }

   /**
    * Depth-first search from each step in turn, so that a cycle the start step does not reach is
    * found too. Visited holds only the current path, since each name is removed on return, so
    * reaching one step by two routes is not a cycle.
    */
   private class DFS {
      private final StepGraph graph;
      /**
       * Insertion order is kept so getCycle can print the path in visiting order.
       */
      private final LinkedHashSet<StepName> visited;

      DFS(StepGraph graph) {
         this.graph = Objects.requireNonNull(graph);
         this.visited = new LinkedHashSet<>();
      }

      void search() throws ParseException {
         for (Step step : this.graph.getSteps()) {
            search(step);
         }
      }

      private void search(Step step) throws ParseException {
         StepName name = step.getName();

         if (this.visited.contains(name)) {
            throw new StepCycleException(Optional.of(step.getPosition()),
                  "process contains a step cycle: " + getCycle(name));
         }

         this.visited.add(name);
         for (StepAction action : Util.toSingleUseIterable(step.getActionStream())) {
            Optional<Step> targetSearch = this.graph.getStepByName(action.getTarget());
            search(targetSearch.get());
         }
         this.visited.remove(name);
      }

      /**
       * Takes the path from the first occurrence of the repeated step onward, then appends that
       * step to close the loop. Example: path A, B, C that returns to B gives B->C->B.
       */
      private String getCycle(StepName beginning) {
         List<String> cycle = new ArrayList<>();
         boolean inCycle = false;
         for (StepName v : this.visited) {
            inCycle = inCycle || v.equals(beginning);
            if (inCycle) {
               cycle.add(v.quote());
            }
         }
         cycle.add(beginning.quote());

         return String.join("->", cycle);
      }
   }
}
