package com.evdenia.atendimentoservice.controller;

/**
 * Estrutura de um controller.
 * 
 * 
 */
public class Controller {
	/**
	 * Construtor.
	 * 
	 */
	public Controller() {
	}
}
