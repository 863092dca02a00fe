/*
 * Groups one response of job intents, jobs and persons, with hasNextPage held as an int, not a
 * boolean.
 */
package com.raltator.jobnowchina.model;

import java.util.List;

public class HomeMapPerson {
	public int hasNextPage;
	public List<JobIntent> jobIntents;
	public List<NetPartTimeJob> jobs;
	public List<Person> persons;
}
