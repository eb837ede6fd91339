/*
 * Shows the account list by turning each AccountModel into one row. onCreateViewHolder inflates a
 * row and caches its two text views in a ViewHolder, and onBindViewHolder fills those views and
 * sets the tap handler. Every bind and every count reads the caller's ArrayList directly, so a
 * change to that list shows up only when RecyclerView rebinds.
 */
package com.calvaro.accountmanager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * AccountAdapter — RecyclerView adapter for the account list.
 *
 * Displays each account's name and balance (income minus expense, in ₹).
 * Tapping a row opens AccountDetailsActivity for that account.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {

    // List of accounts being displayed
    ArrayList<AccountModel> accountList;

    // Constructor: keeps this exact list object, so changes to it show after notifyDataSetChanged
    public AccountAdapter(ArrayList<AccountModel> accountList) {
        this.accountList = accountList;
    }

    // Inflates account_item.xml once per row
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets the parent's layout params, but
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_item, parent, false);
        return new ViewHolder(view);
    }

    // Binds name and balance, and opens the account on tap
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AccountModel model = accountList.get(position);

        holder.accountName.setText(model.getName());
        // The balance is computed on every bind and not stored. For example, income 500 and
        // expense 200 show ₹300, while income 0 and expense 50 show ₹-50, with the minus sign
        // after the symbol.
        holder.balance.setText("₹" + (model.getIncome() - model.getExpense()));

        // Holders are reused for other positions, so each bind sets a new listener that captures
        // this position's model and replaces the previous account's listener.
        holder.itemView.setOnClickListener(v -> {
            // AccountDetailsActivity reads these two extras; accountId is the Firestore document ID.
            Intent intent = new Intent(v.getContext(), AccountDetailsActivity.class);
            intent.putExtra("accountName", model.getName());
            // This is null for a model whose setId was never called, because the constructor
            // leaves id unset.
            intent.putExtra("accountId", model.getId());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return accountList.size();
    }

    // ViewHolder — caches the two TextViews in account_item.xml
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView accountName, balance;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            accountName = itemView.findViewById(R.id.accountName);
            balance = itemView.findViewById(R.id.balance);
        }
    }
}
