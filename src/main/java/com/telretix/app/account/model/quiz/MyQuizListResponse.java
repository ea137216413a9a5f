/*
 * The quiz-list answer: a ListResponse whose items are MyQuizListDatum.
 */
package com.telretix.app.account.model.quiz;

import com.telretix.app.response.ListResponse;

public class MyQuizListResponse extends ListResponse<MyQuizListDatum> {
}
