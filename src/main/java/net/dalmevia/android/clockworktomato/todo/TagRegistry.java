package net.dalmevia.android.clockworktomato.todo;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.dalmevia.android.clockworktomato.db.TagStore;

/**
 * 
 * Registry of the known projects and contexts, looked up by lower case name
 * 
 */

public final class TagRegistry {

    /**
     * The maps are keyed by lower-case name, using the locale read at class load. Every tag added
     * to a map is also appended to the matching list.
     */
    private static HashMap projectMap  = new HashMap();    // tag by name
    private static HashMap contextMap = new HashMap(); // tag by name
    private static List<Project> projectList  = new ArrayList<Project>();    // sequential list
    private static List<TaskContext> contextList  = new ArrayList<TaskContext>(); // sequential list
    private static Locale l = Resources.getSystem().getConfiguration().locale;


    /**
     * Return the list of project currently known in this registry
     */

    public static List<Project> getProjects() {

        // Returns the live list, not a copy. The controller sorts it in place.
        return TagRegistry.projectList;
    }

    /**
     * Look up the tag of the same kind with the new name, assign it the given
     * color and remove the original tag from the store. Returns the looked-up
     * tag
     * 
     * @param tag       original tag
     * @param color     color
     * @param name      new name
     */

    public static Tag replaceTag(Tag tag, int color, String name) {

        Tag newTag;
        // Any kind other than 1 is treated as a context.
        if (tag.kind == 1) {
            newTag = TagRegistry.getProject(name);
        } else {
            newTag = TagRegistry.getContext(name);
        }
        // The tag for the new name is looked up or created before the original is removed from the
        // store. An unknown color int becomes RED.
        newTag.color = Palette.fromColor(color);
        TagStore.update(newTag);
        // A colour-only edit gets the same tag back: its row is kept.
        if (newTag != tag) TagStore.remove(tag);
        return newTag;
    }

    /**
     * Look up the context matching the specified @name in the registry, 
     * creating it if it does not yet exist. This is the only preferred way to 
     * obtain an instance of a {@code Context} in the software.
     * 
     * @param name
     * @return the looked-up or newly created context
     */

    public static TaskContext getContext(String name) {

        String nameLc = name.toLowerCase(l);
        // Lookup ignores case, so "@Home" and "@home" share one instance, which keeps the spelling
        // it was first created with.
        TaskContext tag = (TaskContext) contextMap.get(nameLc);
        if (tag == null) {
            // The store creates the instance for kind 2, and the cast expects a TaskContext back.
            tag = (TaskContext) TagStore.create(2, name);
            contextMap.put(nameLc, tag);
            TagRegistry.contextList.add(tag);
        }
        return tag;
    }

    /**
     * Return the current of contexts in this registry
     * @return the current of contexts in this registry
     */

    public static List<TaskContext> getContexts() {

        return TagRegistry.contextList;
    }

    /**
     * Look up the project matching the specified @name in the registry, 
     * creating it if it does not yet exist. This is the only preferred way to 
     * obtain an instance of a {@code Project} in the software.
     * 
     * @param name name
     * @return the looked-up or newly created project
     */

    public static Project getProject(String name) {

        String nameLc = name.toLowerCase(l);
        Project tag = (Project) projectMap.get(nameLc);
        if (tag == null) {
            tag = (Project) TagStore.create(1, name);
            projectMap.put(nameLc, tag);
            TagRegistry.projectList.add(tag);
        }
        return tag;
    }

    /**
     * Look up the project matching the specified name, without creating it
     *
     * @return the project, or null if unknown
     */

    public static Project findProject(String name) {

        return (Project) projectMap.get(name.toLowerCase(l));
    }

    /**
     * Look up the context matching the specified name, without creating it
     *
     * @return the context, or null if unknown
     */

    public static TaskContext findContext(String name) {

        return (TaskContext) contextMap.get(name.toLowerCase(l));
    }

    /**
     * Drop the projects no task uses anymore, but the sink project
     */

    public static void pruneProjects() {

        for (int i = projectList.size() - 1; i >= 0; i--) {
            Project p = projectList.get(i);
            if (p.usage == 0 && p != TaskListController.noProject) {
                projectList.remove(i);
                projectMap.remove(p.name.toLowerCase(l));
            }
        }
    }

    /**
     * Drop the contexts no task uses anymore, but the sink context
     */

    public static void pruneContexts() {

        for (int i = contextList.size() - 1; i >= 0; i--) {
            TaskContext c = contextList.get(i);
            if (c.usage == 0 && c != TaskListController.noContext) {
                contextList.remove(i);
                contextMap.remove(c.name.toLowerCase(l));
            }
        }
    }
}
