/*
 * Models a plugin step: a named step holding the plugin and command that together pick the plugin
 * process to run, plus an ordered list of properties and an optional working directory and
 * precondition script. The constructor stores the plugin and command and throws if either is null.
 * Every setter likewise rejects null, so the optional fields always hold an Optional, empty by
 * default, and are never null. Properties can only be appended through addProperty and are read
 * through an unmodifiable view, which the PropertyContainer lookup defaults search.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A plugin step specifies the plugin name and command name to identify the
 * plugin process to execute in the step's action. A plugin process is modeled
 * like a component process. 
 */
public class PluginStep extends ActionGroupStep implements PropertyContainer {
    private PluginName plugin;
    private PluginCommandName command;
    /**
     * Keeps insertion order; duplicate names are not rejected here, and
     * PropertyContainer.getProperty then returns any one of the matches.
     */
    private final List<Property> properties;
    private Optional<WorkingDirectory> workingDirectory;
    private Optional<PreconditionScript> preconditionScript;
    
    /**
     * Construction.
     * @param position
     * @param name
     * @param plugin
     * @param command
     */
    public PluginStep (ParseSourcePosition position, StepName name, PluginName plugin,
            PluginCommandName command) {
        super(position, name);
        this.plugin = plugin;
        Objects.requireNonNull(plugin);
        this.command = command;
        Objects.requireNonNull(command);
        this.properties = new ArrayList<Property>();
        this.workingDirectory = Optional.empty();
        this.preconditionScript = Optional.empty();
    }
    
    public PluginName getPlugin() {
        return plugin;
    }
    
    public void setPlugin (PluginName plugin) {
        Objects.requireNonNull(plugin);
        this.plugin = plugin;
    }
    
    public PluginCommandName getCommand() {
        return command;
    }
    
    public void setCommand (PluginCommandName command) {
        Objects.requireNonNull(command);
        this.command = command;
    }
    
    @Override
    public void addProperty (Property property) {
        Objects.requireNonNull(property);
        properties.add(property);
    }
    
    @Override
    public List<Property> getProperties() {
        // Callers get a read-only view, so every addition must go through addProperty, which
        // rejects null.
        return Collections.unmodifiableList(properties);
    }
    
    public Optional<WorkingDirectory> getWorkingDirectory() {
        return this.workingDirectory;
    }
    
    public void setWorkingDirectory (Optional<WorkingDirectory> workingDirectory) {
        Objects.requireNonNull(workingDirectory);
        this.workingDirectory = workingDirectory;
    }
    
    public Optional<PreconditionScript> getPreconditionScript() {
        return this.preconditionScript;
    }
    
    public void setPreconditionScript (Optional<PreconditionScript> preconditionScript) {
        Objects.requireNonNull(preconditionScript);
        this.preconditionScript = preconditionScript;
    }
    
    @Override
    public String getPacStepKeyword() {
        return "plugin";
    }
    
    @Override
    public String toString() {
        // Builds a short text form naming the step, plugin and command, each rendered through
        // quote().
        return "{" + getPacStepKeyword() + " " + getName().quote() + " plugin="
                + getPlugin().quote() + " command=" + getCommand().quote() + "}";
    }
}
