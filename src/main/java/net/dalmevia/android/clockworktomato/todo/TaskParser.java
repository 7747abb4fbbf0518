package net.dalmevia.android.clockworktomato.todo;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Parses task lines made of an optional "x " completion mark, a "(p)" priority, dates, then the
 * text with its tags.
 */
public final class TaskParser 
{
	/** 
	 * Groups:
	 * 1. priority
	 * 2. creation date
	 * 3. text 
	 */
	private static final Pattern priorityPattern = Pattern.compile("^(?:\\((.)\\) )?(\\d{4}-\\d{2}-\\d{2} )?\\s*(.*)");
	/**
	 * Lines matching one of these patterns hold no task.
	 */
	private static Pattern ignorePatterns[] = new Pattern[] {
		Pattern.compile("^x\\s*$"),
		Pattern.compile("^(.)\\s*$"),
		Pattern.compile("^(\\d{4}-\\d{2}-\\d{2})?\\s*$")
	};
	/**
	 * Pattern to identify a completed task.<br>
	 * The first group <b>x</b> marks a completed task.<br>
	 * The second group is optional and contains a completion date.<br>
	 * The third group is optional and contains a creation date.<br>
	 * The fourth group is the text.
	 */
	private static Pattern completedPattern = Pattern.compile("^(x )(\\d{4}-\\d{2}-\\d{2} )?(\\d{4}-\\d{2}-\\d{2} )?\\s*(.*)");

	private final TaskListController controller;
	
	public TaskParser()
	{
		// Without an argument the controller singleton is used.
		this(TaskListController.getInstance());
	}
	
	public TaskParser(TaskListController controller)
	{
		this.controller = controller;
	}
	
	/**
	 * Collects the contexts matched by TaskContext.PATTERN in line order; matches whose first group
	 * is empty are skipped.
	 */
	private static ArrayList extractContexts(String line) {
		ArrayList contexts = new ArrayList();
    	java.util.regex.Matcher matcher = TaskContext.PATTERN.matcher(line);
    	while (matcher.find())
    	{
    		String ctext = matcher.group(1);
    		if (ctext != null && ctext.length() > 0)
    		{
    			contexts.add(TagRegistry.getContext(ctext));
    		}
    	}
    	
		return contexts;
	}
	
	/**
	 * Extract the task control fields and check the validity
	 * @param origin task whose rawText is parsed; its fields are filled in
	 * @return true if the line holds a task with non-empty text
	 */
	public static boolean parseLine(Todo origin) {
		boolean validTask = false;
		
		// An empty line is never a task and leaves every field untouched.
		if (origin.rawText.length() != 0)
		{
			//first check if line is to be ignored:
			for (Pattern p : ignorePatterns)
			{
				java.util.regex.Matcher matcher = p.matcher(origin.rawText);
				// A match returns at once, before any field is set: this covers a lone "x", any
				// single character, and a line holding only a date or whitespace.
				if (matcher.find())
					return false; //def not valid task
			}
	
			// Completion needs "x " at the very start; "x" without the space falls through to the
			// open-task branch.
			java.util.regex.Matcher matcher = completedPattern.matcher(origin.rawText);
	
			// test for already completed (x)
			origin.completed = matcher.find();
			if (origin.completed)
			{
				//now group(1) = "x=completed" group(2) = <completionDate>, <creation date> group(4)= content 
				origin.priority = Priority.NONE;
				origin.completionDate = matcher.group(2);
				origin.creationDate = matcher.group(3);
				origin.text = matcher.group(4);
				// test for a valid line will be done later
				validTask = true;
				
			}
			else
			{
				// Cleared so the placeholder date below applies to every open task.
				origin.completionDate = null;
				//now group(1) = "priority" group(2) = <yyyy-mm-dd>, group(3)= content 
				matcher = priorityPattern.matcher(origin.rawText);
				// Every part of this pattern is optional, so it matches any line; validity is
				// settled by the text check below.
				if (matcher.find())
				{
					// Group 1 is null when no "(p)" prefix is present; fromString then receives
					// that null.
					origin.priority = Priority.fromString(matcher.group(1));
					origin.creationDate = matcher.group(2);
					origin.text = matcher.group(3);
					validTask = true;
				}
			}
			
			//correction for yet uninitialized task parts:
			if (origin.completionDate == null)
				origin.completionDate = "9999-99-99";
			// Captured dates still end with a space, which trimming strips; after this block
			// neither date field is null.
			origin.completionDate = origin.completionDate.trim();
			if (origin.creationDate == null)
				origin.creationDate = "9999-99-99";
			origin.creationDate = origin.creationDate.trim();
			if (origin.text == null)
				origin.text = "";
			origin.text = origin.text.trim();
			//aftercheck text
			validTask = validTask && origin.text.length() != 0;
		}

		return validTask;
	}

	/**
	 * Extracts context & project tags from text and write them in a field.
	 * In case a project tag is not provided, the empty project tag is appended to the list.
	 * In case multiple tags are provided, the empty tag is excluded from the list.
	 * 
	 * @param origin must contain initialized rawText field 
	 * 
	 * @return false in case task has errors and has the text field not initialized
	 */
	public static boolean parseTask(Todo origin) {
		// On an invalid line, projects and contexts are left as they were.
		boolean validTask = TaskParser.parseLine(origin);
		
		if (validTask)
		{
			ArrayList projects = new ArrayList();
			
			String str = origin.text;
	    	java.util.regex.Matcher matcher = Project.PATTERN.matcher(str);
	    	while (matcher.find())
	    	{
	    		String ptext = matcher.group(1);
	    		if (ptext != null && ptext.length() > 0)
	    		{
	    			projects.add(TagRegistry.getProject(ptext));
	    		}
	    	}
	    	
	    	// Projects come only from the text, after the mark, priority and dates are stripped;
	    	// empty names are skipped.
	    	origin.projects = projects;
	    	origin.contexts = extractContexts(origin.text);
	    	
	    	//Keep the empty tag only when no other tag is present
			if (origin.projects.size() > 1 && 
					origin.projects.indexOf(TaskListController.noProject) >= 0)
				origin.projects.remove(TaskListController.noProject);
			// Every valid task ends with at least one project and one context.
			if (origin.projects.isEmpty())
				origin.projects.add(TaskListController.noProject);

			if (origin.contexts.size() > 1 && 
					origin.contexts.indexOf(TaskListController.noContext) >= 0)
				origin.contexts.remove(TaskListController.noContext);
			if (origin.contexts.isEmpty())
				origin.contexts.add(TaskListController.noContext);
		}		
		
		return validTask;
	}
	
}
