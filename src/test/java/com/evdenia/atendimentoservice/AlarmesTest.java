/*
 * Each test starts the app the way IniciarApp does. It serves a temporary agenda file through
 * ServidorStub, installs the companion package, creates both providers and then runs the service
 * that the providers asked to start. The test then fires alarms, or sends another start command,
 * and reads the toasts and notifications through Robolectric shadows. config() always stores ids
 * "5,6" and technician 7, which the agenda rows below are written against.
 */
package com.evdenia.atendimentoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.evdenia.atendimentoservice.model.identidade.Config;
import com.evdenia.atendimentoservice.model.identidade.Notificacao;
import com.evdenia.atendimentoservice.view.AtualizaApk;
import com.evdenia.atendimentoservice.view.BuscaAtualizacoesAgenda;
import com.evdenia.atendimentoservice.view.BuscaNotificacoesHorario;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import stubs.ServidorStub;

/** The service start and the agenda and reminder alarms, started as the host does. */
@RunWith(RobolectricTestRunner.class)
public class AlarmesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = ctx.getContentResolver();
	private File agenda;
	private ServidorStub servidor;
	private ServiceController<Service> servico;

	@Before
	public void iniciar() throws Exception {
		// One temporary file is given to the server as the agenda, version and package file. These
		// tests only ask the server for the agenda count.
		agenda = File.createTempFile("agenda", ".txt");
		servidor = IniciarApp.iniciarServidor(agenda, agenda, agenda);
		IniciarApp.instalarCompanheiro();
		IniciarApp.criarProvedores();
		servico = IniciarApp.iniciarServico();
	}

	@After
	public void parar() {
		servico.destroy();
		servidor.parar();
	}

	@Test
	public void servicoArmaTresAlarmesESaudaUmaVez() {
		Map<String, Long> intervalos = new HashMap<>();
		// The map is keyed by receiver class name, so two alarms for the same receiver would leave
		// one entry. The size check after the second start command still counts all alarms.
		for (ScheduledAlarm alarme : IniciarApp.alarmes()) {
			intervalos.put(IniciarApp.receptor(alarme), alarme.interval);
		}
		// The intervals are in milliseconds: 60000 is one minute and 7200000 is two hours.
		assertEquals(Map.of(BuscaAtualizacoesAgenda.class.getName(), 60000L,
				BuscaNotificacoesHorario.class.getName(), 60000L,
				AtualizaApk.class.getName(), 7200000L), intervalos);
		// This mirrors the expected greeting. From 18h on it is "Boa noite", from 12h to 17h it is
		// "Boa tarde", and before 12h it is "Bom dia". For example, at hour 12 the test expects
		// "Boa tarde.".
		int hh = new Date().getHours();
		String saudacao = hh >= 18 ? "Boa noite." : hh >= 12 ? "Boa tarde." : "Bom dia.";
		assertEquals(saudacao + " Serviço iniciado.", ShadowToast.getTextOfLatestToast());

		// A second start command, with start id 2, must not add alarms or show a second toast.
		servico.startCommand(0, 2);
		assertEquals(3, IniciarApp.alarmes().size());
		assertEquals(1, ShadowToast.shownToastCount());
		servico.destroy();
		// Destroying the service must leave a stop toast as the latest one.
		assertEquals("Service stopped", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agendaAlteradaNotificaAtualizacoes() throws Exception {
		Files.writeString(agenda.toPath(), "5;7;2026-12-15 10:00:00\n6;8;2026-12-15 10:00:00\n");
		// The config has ids 5,6 at 09:00. Row 5 belongs to technician 7 and changed at 10:00,
		// which is after the config time, so it counts. Row 6 belongs to technician 8 and does
		// not. The count is therefore 1, which gives the singular message.
		config("2026-12-15 09:00:00");
		IniciarApp.disparar(BuscaAtualizacoesAgenda.class);

		List<Notification> notificacoes = shadowOf(IniciarApp.notificacoes()).getAllNotifications();
		assertEquals(1, notificacoes.size());
		assertNotificacao(notificacoes.get(0), "Atualizações", "1 agendamento novo ou alterado.");
	}

	@Test
	public void semConfigOuSemAlteracoesNaoNotifica() throws Exception {
		Files.writeString(agenda.toPath(), "5;7;2026-12-15 10:00:00\n6;8;2026-12-15 10:00:00\n");
		// With no config row stored yet, firing the alarm must post nothing.
		IniciarApp.disparar(BuscaAtualizacoesAgenda.class);
		assertTrue(shadowOf(IniciarApp.notificacoes()).getAllNotifications().isEmpty());

		// At 11:00 both ids are known and row 5 last changed at 10:00, so the count is 0 and
		// nothing is posted.
		config("2026-12-15 11:00:00");
		IniciarApp.disparar(BuscaAtualizacoesAgenda.class);
		assertTrue(shadowOf(IniciarApp.notificacoes()).getAllNotifications().isEmpty());
	}

	@Test
	public void lembretesDoTecnicoNoMinutoAtual() throws Exception {
		// This waits while more than 55 seconds of the current minute have passed, so the inserts
		// and the firing fall in the same minute as agora.
		while (System.currentTimeMillis() % 60000 > 55000) {
			Thread.sleep(1000);
		}
		// The seconds are fixed at 00, so the stored time is the start of the current minute.
		String agora = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date());
		config("2026-12-15 11:00:00");
		// The stored config names technician 7, so a reminder for technician 8 must not notify.
		cr.insert(Notificacao.Notificacoes.CONTENT_URI, notificacao("L2", agora, 8));
		IniciarApp.disparar(BuscaNotificacoesHorario.class);
		assertTrue(shadowOf(IniciarApp.notificacoes()).getAllNotifications().isEmpty());

		cr.insert(Notificacao.Notificacoes.CONTENT_URI, notificacao("L1", agora, 7));
		cr.insert(Notificacao.Notificacoes.CONTENT_URI, notificacao("A1", agora, 7));
		IniciarApp.disparar(BuscaNotificacoesHorario.class);
		// Each notification is looked up with its id string as the tag and 1 as the id. L1 is
		// expected with the title "Lembrete" and A1 with "Agenda".
		assertNotificacao(shadowOf(IniciarApp.notificacoes()).getNotification("L1", 1), "Lembrete", "descricao L1");
		assertNotificacao(shadowOf(IniciarApp.notificacoes()).getNotification("A1", 1), "Agenda", "descricao A1");
	}

	private void assertNotificacao(Notification n, String titulo, String texto) {
		assertEquals(titulo, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(texto, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Every notification must open the companion package when tapped.
		assertEquals(IniciarApp.COMPANHEIRO, shadowOf(n.contentIntent).getSavedIntent().getComponent().getPackageName());
	}

	private void config(String data) {
		ContentValues valores = new ContentValues();
		valores.put(Config.Configs.DATA, data);
		// RESERVAS is stored as an empty string, not left out.
		valores.put(Config.Configs.IDS, "5,6");
		valores.put(Config.Configs.RESERVAS, "");
		valores.put(Config.Configs.TECNICO, 7);
		cr.insert(Config.Configs.CONTENT_URI, valores);
	}

	private ContentValues notificacao(String id, String horario, int tecnico) {
		ContentValues valores = new ContentValues();
		valores.put(Notificacao.Notificacoes.ID, id);
		valores.put(Notificacao.Notificacoes.HORARIO, horario);
		valores.put(Notificacao.Notificacoes.DESCRICAO, "descricao " + id);
		valores.put(Notificacao.Notificacoes.TECNICO, tecnico);
		return valores;
	}
}
