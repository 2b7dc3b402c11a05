/*
 * Holds one scheduled visit as a plain bean: a static list of column names, then one private field
 * with a getter and setter for each column, with no validation or conversion. The 27 names in
 * colunas match the 27 fields in the same order, so the array can serve as a query projection, the
 * way RepositorioConfig passes Config.colunas to db.query. Dates and times use java.sql.Date and
 * java.sql.Time rather than the java.util.Date used by Config and Notificacao, so day and time of
 * day sit in separate fields. Nothing here ties the values together; callers keep them consistent.
 */
package com.evdenia.atendimentoservice.model.identidade;

import java.sql.Date;
import java.sql.Time;

/**
 * Identidade de agenda.
 * 
 * 
 */
public class Agenda {
	/**
	 * Column names in the same order as the fields below; a new field needs its name added here as
	 * well, or a projection built from this array leaves that column out.
	 */
	public static String[] colunas = {"id", "situacao", "data_agendada", "hora_agendada","previsao_saida",
										"codigo_empresa", "descricao", "data_visita", "hora_chegada", "hora_saida",
										"servicos_executados", "solicitante", "latitude_chegada", "latitude_saida",
										"longitude_chegada", "longitude_saida", "latitude", "longitude", "alterado",
										"endereco", "bairro", "cidade", "cep", "numero", "atendente", "tipo",
										"obs_agendamento"};
	
	/**
	 * id is an int here, while Notificacao keeps its id as a String.
	 */
	private int id;
	
	private char situacao;
	
	/**
	 * Day part of the appointment; its time of day is kept separately in hora_agendada.
	 */
	private Date data_agendada;
	
	private Time hora_agendada;
	
	private Time previsao_saida;
	
	private String codigo_empresa;
	
	private String descricao;
	
	private Date data_visita;
	
	private Time hora_chegada;
	
	private Time hora_saida;
	
	private String servicos_executados;
	
	private String solicitante;
	
	/**
	 * Coordinates are Strings, so no parsing or range check happens here; arrival and departure
	 * each have their own latitude/longitude pair besides the plain latitude and longitude.
	 */
	private String latitude_chegada;
	
	private String latitude_saida;
	
	private String longitude_chegada;
	
	private String longitude_saida;
	
	private String latitude;
	
	private String longitude;
	
	/**
	 * Starts as false in a new Agenda until set.
	 */
	private boolean alterado;
	
	private String endereco;
	
	private String bairro;
	
	private String cidade;
	
	private String cep;
	
	private String numero;

	/**
	 * atendente is an int, like tecnico in Config and Notificacao.
	 */
	private int atendente;
	
	private char tipo;
	
	private String obs_agendamento;

	/**
	 * Construtor.
	 * 
	 */
	public Agenda() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public char getSituacao() {
		return situacao;
	}

	public void setSituacao(char situacao) {
		this.situacao = situacao;
	}

	/**
	 * Date and Time getters return the stored object itself, not a copy, so a caller that changes
	 * it through setTime also changes this Agenda.
	 */
	public Date getData_agendada() {
		return data_agendada;
	}

	public void setData_agendada(Date data_agendada) {
		this.data_agendada = data_agendada;
	}

	public Time getHora_agendada() {
		return hora_agendada;
	}

	public void setHora_agendada(Time hora_agendada) {
		this.hora_agendada = hora_agendada;
	}

	public Time getPrevisao_saida() {
		return previsao_saida;
	}

	public void setPrevisao_saida(Time previsao_saida) {
		this.previsao_saida = previsao_saida;
	}

	public String getCodigo_empresa() {
		return codigo_empresa;
	}

	public void setCodigo_empresa(String codigo_empresa) {
		this.codigo_empresa = codigo_empresa;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Date getData_visita() {
		return data_visita;
	}

	public void setData_visita(Date data_visita) {
		this.data_visita = data_visita;
	}

	public Time getHora_chegada() {
		return hora_chegada;
	}

	public void setHora_chegada(Time hora_chegada) {
		this.hora_chegada = hora_chegada;
	}

	public Time getHora_saida() {
		return hora_saida;
	}

	public void setHora_saida(Time hora_saida) {
		this.hora_saida = hora_saida;
	}

	public String getServicos_executados() {
		return servicos_executados;
	}

	public void setServicos_executados(String servicos_executados) {
		this.servicos_executados = servicos_executados;
	}

	public String getSolicitante() {
		return solicitante;
	}

	public void setSolicitante(String solicitante) {
		this.solicitante = solicitante;
	}

	public String getLatitude_chegada() {
		return latitude_chegada;
	}

	public void setLatitude_chegada(String latitude_chegada) {
		this.latitude_chegada = latitude_chegada;
	}

	public String getLatitude_saida() {
		return latitude_saida;
	}

	public void setLatitude_saida(String latitude_saida) {
		this.latitude_saida = latitude_saida;
	}

	public String getLongitude_chegada() {
		return longitude_chegada;
	}

	public void setLongitude_chegada(String longitude_chegada) {
		this.longitude_chegada = longitude_chegada;
	}

	public String getLongitude_saida() {
		return longitude_saida;
	}

	public void setLongitude_saida(String longitude_saida) {
		this.longitude_saida = longitude_saida;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public boolean getAlterado() {
		return alterado;
	}

	public void setAlterado(boolean alterado) {
		this.alterado = alterado;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public int getAtendente() {
		return atendente;
	}

	public void setAtendente(int atendente) {
		this.atendente = atendente;
	}

	public char getTipo() {
		return tipo;
	}

	public void setTipo(char tipo) {
		this.tipo = tipo;
	}

	public String getObs_agendamento() {
		return obs_agendamento;
	}

	public void setObs_agendamento(String obs_agendamento) {
		this.obs_agendamento = obs_agendamento;
	}
}
