package com.brivovia.framework.model.project;

public class TaskModel {
}
