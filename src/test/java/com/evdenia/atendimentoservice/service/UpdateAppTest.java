/*
 * Each test publishes version "1.1" and a few bytes as the package file, starts ServidorStub with
 * the version file also standing as the agenda, and gives the installed app a signature. It then
 * runs UpdateApp and checks the arg1 codes that reached the handler, in order, along with the file
 * and installer activity that followed.
 */
package com.evdenia.atendimentoservice.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evdenia.atendimentoservice.IniciarApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ServidorStub;

/** The app update, from the update server to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private final Signature assinatura = new Signature("0123456789abcdef");
	private final byte[] publicado = {'P', 'K', 3, 4, 1, 2, 3};
	/**
	 * The codes are kept in the order the main looper delivered them.
	 */
	private final List<Integer> codigos = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			codigos.add(msg.arg1);
		}
	};
	private File versao;
	private File apk;
	private ServidorStub servidor;

	@Before
	public void publicar() throws Exception {
		File pasta = Files.createTempDirectory("publicado").toFile();
		versao = new File(pasta, "versao.txt");
		apk = new File(pasta, "AtendimentoService.apk");
		Files.writeString(versao.toPath(), "1.1");
		Files.write(apk.toPath(), publicado);
		servidor = IniciarApp.iniciarServidor(versao, versao, apk);
		IniciarApp.assinarInstalado(assinatura);
	}

	@After
	public void parar() {
		servidor.parar();
	}

	@Test
	public void versaoNovaBaixaEInstala() throws Exception {
		File baixado = IniciarApp.assinarDownload(assinatura);
		atualizar();

		// A newer version must first report that an update was found and then that the download
		// completed.
		assertEquals(List.of(UpdateApp.UPDATE_FOUND, UpdateApp.DOWNLOAD_COMPLETED), codigos);
		assertArrayEquals(publicado, Files.readAllBytes(baixado.toPath()));
		Intent instalador = shadowOf(ctx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, instalador.getAction());
		assertEquals(Uri.fromFile(baixado), instalador.getData());
		assertEquals("application/vnd.android.package-archive", instalador.getType());
	}

	@Test
	public void mesmaVersaoOuAnteriorNaoBaixa() throws Exception {
		File baixado = IniciarApp.assinarDownload(assinatura);
		// The test expects neither published version to start a download, so both runs report
		// UPDATE_NOT_FOUND and the download file never appears.
		for (String anterior : new String[] {"1.0", "0.10"}) {
			Files.writeString(versao.toPath(), anterior);
			atualizar();
		}

		assertEquals(List.of(UpdateApp.UPDATE_NOT_FOUND, UpdateApp.UPDATE_NOT_FOUND), codigos);
		assertFalse(baixado.exists());
	}

	@Test
	public void outraAssinaturaNaoInstala() throws Exception {
		// The downloaded file is given a signature that differs from the installed one, which must
		// end in DOWNLOAD_ERROR and no installer activity.
		IniciarApp.assinarDownload(new Signature("fedcba9876543210"));
		atualizar();

		assertEquals(List.of(UpdateApp.UPDATE_FOUND, UpdateApp.DOWNLOAD_ERROR), codigos);
		assertNull(shadowOf(ctx).getNextStartedActivity());
	}

	@Test
	public void arquivoAusenteDaErroDeDownload() throws Exception {
		// Without the package file the server answers 404 for the download.
		apk.delete();
		IniciarApp.assinarDownload(assinatura);
		atualizar();

		assertEquals(List.of(UpdateApp.UPDATE_FOUND, UpdateApp.DOWNLOAD_ERROR), codigos);
		assertNull(shadowOf(ctx).getNextStartedActivity());
	}

	private void atualizar() throws Exception {
		// get() blocks until the task has finished. The idle that follows runs what the task
		// posted to the main looper, including the handler messages.
		new UpdateApp(handler).execute(ctx).get();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
