package com.belvedex.entity;

/**
 * 体质测试的一道题及所选答案（core：1~5，0 为未答）
 */
public class QuestionEntity {
	private int questionid;
	private String question;
	/**
	 * An unset core reads 0, the unanswered value. setCore accepts any int, so the 1 to 5 range is
	 * not checked here.
	 */
	private int core;
	public int getQuestionid() {
		return questionid;
	}
	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public int getCore() {
		return core;
	}
	public void setCore(int core) {
		this.core = core;
	}
}
