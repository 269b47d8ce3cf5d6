// Stand-in of Create: Numismatics' BankAccount: a balance in spurs.
package dev.ithundxr.createnumismatics.content.backend;

public class BankAccount {
    private int balance;

    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public void deposit(int amount) { setBalance(balance + amount); }
}
