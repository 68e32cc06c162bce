/*
 * Public-field holder for one assigned task; dates stay strings, and the status uses the
 * TaskStatus enum.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.TaskStatus;

public class AssignedTask
{
    public String TaskTitle;
    public String TaskDescription;
    public String TaskDueDate;
    public String TaskAssigner;
    public TaskStatus TaskStatus;
    public String TaskAssignmentDate;
    
}
