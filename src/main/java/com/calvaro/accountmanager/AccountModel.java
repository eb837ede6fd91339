/*
 * Holds one account's name, its income and expense totals, and its document id as plain
 * package-visible fields. Only the totals and the id have setters, so the name is fixed once the
 * object is built.
 */
package com.calvaro.accountmanager;

/**
 * AccountModel — Data model representing a single account.
 *
 * Stores the account's name, its income and expense totals in rupees, and the Firestore document ID.
 * The list of accounts is also cached in preferences as JSON with Gson.
 */
public class AccountModel {

    // Account name — shown in the list and passed to AccountDetailsActivity
    String name;

    // Income and expense in whole rupees; the list shows income minus expense
    int income, expense;

    // Firestore document ID — the accountId under users/{uid}/accounts
    String id;

    // Constructor: id stays null until setId is called
    public AccountModel(String name, int income, int expense) {
        this.name = name;
        this.income = income;
        this.expense = expense;
    }

    public String getName() {
        return name;
    }

    public int getIncome() {
        return income;
    }

    /**
     * Overwrites the total rather than adding to it, so a caller recording a new transaction must
     * pass the new sum.
     */
    public void setIncome(int income) {
        this.income = income;
    }

    public int getExpense() {
        return expense;
    }

    public void setExpense(int expense) {
        this.expense = expense;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
