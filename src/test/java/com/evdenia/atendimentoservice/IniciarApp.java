/*
 * Static helpers that repeat, under Robolectric, the steps the device and the companion app would
 * take. The tests and iniciar use them in this order: start the server, install the companion,
 * create the providers (which ask for the service), start that service, then fire alarms. iniciar
 * reads its input files from the linhas and agenda system properties and prints each result. A
 * later step depends on the earlier ones; for example, iniciarServico needs a start request left
 * by the providers.
 */
package com.evdenia.atendimentoservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.evdenia.atendimentoservice.model.identidade.Config;
import com.evdenia.atendimentoservice.model.identidade.Notificacao;
import com.evdenia.atendimentoservice.provider.ConfigProvider;
import com.evdenia.atendimentoservice.provider.NotificacaoProvider;
import com.evdenia.atendimentoservice.webservice.WebService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.ServidorStub;

/**
 * The start: does the host's part under Robolectric, as Android would on a device, and prints what
 * the app did. Run by the README's start command; the normal test run leaves it out. The tests use
 * its steps too.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {
	/**
	 * This is the package that notifications and the launcher filter point at.
	 */
	public static final String COMPANHEIRO = "com.embarcadero.AtendimentosMobile";

	/** Starts the stand-in server on a free loopback port and points the app and the update host at it. */
	public static ServidorStub iniciarServidor(File agenda, File versao, File apk) throws Exception {
		ServidorStub servidor = new ServidorStub(agenda, versao, apk);
		// The server binds port 0, so the operating system picks a free port, and porta() reports
		// it.
		WebService.urlModelo = "http://127.0.0.1:" + servidor.porta() + "/services/";
		// The proxy properties send requests for any other HTTP host, such as the update host, to
		// the same server, which matches them by path. Nothing here clears them, so they stay set
		// for the rest of the JVM.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.porta()));
		return servidor;
	}

	/** Tells the package manager that the downloaded file holds this package, signed as given. */
	public static File assinarDownload(Signature assinatura) {
		// The archive info is registered for this fixed path before anything is downloaded, so the
		// package manager answers for whatever is written there later.
		File baixado = new File(contexto().getFilesDir(), "AtendimentoService.apk");
		PackageInfo arquivo = new PackageInfo();
		arquivo.packageName = contexto().getPackageName();
		arquivo.signatures = new Signature[] {assinatura};
		shadowOf(contexto().getPackageManager()).setPackageArchiveInfo(baixado.getAbsolutePath(), arquivo);
		return baixado;
	}

	/** Sets the installed app's signature. */
	public static void assinarInstalado(Signature assinatura) {
		// This changes the installed package's info in place, so its signatures apply to every
		// later lookup.
		shadowOf(contexto().getPackageManager()).getInternalMutablePackageInfo(contexto().getPackageName()).signatures =
				new Signature[] {assinatura};
	}

	/** Installs the companion app's package with a launcher activity. */
	public static void instalarCompanheiro() {
		ComponentName inicial = new ComponentName(COMPANHEIRO, COMPANHEIRO + ".MainActivity");
		IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
		filtro.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity is added before its filter, so that a launcher query for the package can
		// resolve it.
		shadowOf(contexto().getPackageManager()).addActivityIfNotPresent(inicial);
		shadowOf(contexto().getPackageManager()).addIntentFilterForActivity(inicial, filtro);
	}

	/** Creates both providers as Android does when the process starts. */
	public static void criarProvedores() {
		// Creating a provider with its authority registers it, so calls through the content
		// resolver for that authority reach it.
		Robolectric.buildContentProvider(ConfigProvider.class).create(Config.AUTHORITY);
		Robolectric.buildContentProvider(NotificacaoProvider.class).create(Notificacao.AUTHORITY);
	}

	/** Runs the service that the provider asked to start. */
	@SuppressWarnings("unchecked")
	public static ServiceController<Service> iniciarServico() throws ClassNotFoundException {
		// getNextStartedService removes the request it returns. If criarProvedores has not run, or
		// the request was already taken, there is no component to load.
		Intent pedido = shadowOf(contexto()).getNextStartedService();
		Class<Service> servico = (Class<Service>) Class.forName(pedido.getComponent().getClassName());
		// Flags are 0 and the start id is 1. AlarmesTest sends start id 2 to check a repeated
		// start.
		return Robolectric.buildService(servico, pedido).create().startCommand(0, 1);
	}

	/** The alarms that the app set. */
	public static List<ScheduledAlarm> alarmes() {
		return shadowOf(alarmManager()).getScheduledAlarms();
	}

	/** The receiver that an alarm broadcasts to. */
	public static String receptor(ScheduledAlarm alarme) {
		// The alarm's PendingIntent keeps the broadcast intent, and the class name of its
		// component is the receiver.
		return shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName();
	}

	/** Fires the alarm set for the receiver, and waits for the threads that it starts. */
	public static void disparar(Class<?> receptor) throws InterruptedException {
		// The threads that exist now are recorded, so only the threads started by the firing are
		// joined.
		Set<Thread> antes = new HashSet<>(Thread.getAllStackTraces().keySet());
		// Each AsyncTask runs on its own real thread, so its background work runs off the main
		// looper and can be joined. The override is not undone here.
		ShadowPausedAsyncTask.overrideExecutor(tarefa -> new Thread(tarefa).start());
		for (ScheduledAlarm alarme : alarmes()) {
			if (receptor.getName().equals(receptor(alarme))) {
				// Every alarm set for that receiver is fired, not only the first one.
				shadowOf(alarmManager()).fireAlarm(alarme);
			}
		}
		// Idling delivers the broadcasts, which starts the receivers' tasks.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Daemon threads are skipped because they may never end. join blocks until each of the
			// other new threads finishes.
			if (!antes.contains(t) && !t.isDaemon()) {
				t.join();
			}
		}
		// A second idle runs the work the finished threads posted back to the main looper, such as
		// posting notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static NotificationManager notificacoes() {
		return (NotificationManager) contexto().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) contexto().getSystemService(Context.ALARM_SERVICE);
	}

	private static Application contexto() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void iniciar() throws Exception {
		// The default paths are relative to the working directory.
		File linhas = new File(System.getProperty("linhas", "stubs/linhas.txt"));
		File agenda = new File(System.getProperty("agenda", "stubs/agenda.txt"));
		File publicado = Files.createTempDirectory("publicado").toFile();
		File versao = new File(publicado, "versao.txt");
		File apk = new File(publicado, "AtendimentoService.apk");
		Files.writeString(versao.toPath(), "1.1");
		// The built package is copied from target; if it is missing, Files.copy throws and the run
		// stops.
		Files.copy(new File("target/atendimentoservice.ap_").toPath(), apk.toPath());
		ServidorStub servidor = iniciarServidor(agenda, versao, apk);
		System.out.println("Stand-in server at " + WebService.urlModelo + " with " + agenda + ", publishing version 1.1, "
				+ apk.length() + " bytes");
		// The installed app and the downloaded file get the same signature, so an update's
		// signature check can pass.
		Signature assinatura = new Signature("0123456789abcdef");
		assinarInstalado(assinatura);
		File baixado = assinarDownload(assinatura);
		instalarCompanheiro();
		criarProvedores();

		for (String linha : Files.readAllLines(linhas.toPath())) {
			if (linha.isBlank() || linha.startsWith("#")) {
				continue;
			}
			// Each line reads "table: key=value; key=value". The limit of 2 keeps later colons,
			// such as those in a time, inside the values. For example, "configs: tecnico=7;
			// ids=5,6" inserts two text values into Configs. A field without "=" makes par[1]
			// fail.
			String[] partes = linha.split(":", 2);
			ContentValues valores = new ContentValues();
			for (String campo : partes[1].split(";")) {
				String[] par = campo.split("=", 2);
				valores.put(par[0].trim(), par[1].trim());
			}
			// Any table name other than "configs" goes to the notifications provider.
			Uri tabela = partes[0].trim().equals("configs") ? Config.Configs.CONTENT_URI : Notificacao.Notificacoes.CONTENT_URI;
			System.out.println("Companion app inserted " + contexto().getContentResolver().insert(tabela, valores) + " " + valores);
		}

		// The service starts only after the inserts, so it sees the rows the companion app stored.
		iniciarServico();
		for (ScheduledAlarm alarme : alarmes()) {
			// The interval is shown in whole minutes, so 7200000 ms prints as 120.
			System.out.println("Alarm: " + receptor(alarme) + " every " + alarme.interval / 60000 + " min");
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

		for (ScheduledAlarm alarme : alarmes()) {
			String receptor = receptor(alarme);
			System.out.println("Firing " + receptor);
			// Clearing the notifications first means only those posted by this alarm are printed.
			notificacoes().cancelAll();
			disparar(Class.forName(receptor));
			for (Notification n : shadowOf(notificacoes()).getAllNotifications()) {
				System.out.println("  Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + " (opens "
						+ shadowOf(n.contentIntent).getSavedIntent().getComponent().getPackageName() + ")");
			}
		}
		// An installer activity exists only if an update alarm downloaded and opened the package.
		Intent instalador = shadowOf(contexto()).getNextStartedActivity();
		if (instalador != null) {
			System.out.println("Installer: " + instalador.getAction() + " " + instalador.getData() + " " + instalador.getType()
					+ ", downloaded " + baixado.length() + " bytes");
		}
		servidor.parar();
	}
}
