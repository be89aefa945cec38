package com.game.gamerebate.activity;

/**
 * 关于我们：即ProblemActivity的介绍页
 */
public class AboutCustomerActivity extends ProblemActivity {
}
