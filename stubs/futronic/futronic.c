/*
 * Stand-in do leitor biométrico Futronic e do seu SDK (bibliotecas nativas ftrScanAPI e ftrAnsiSDK),
 * que não existem nesta máquina. Só as funções que o DETRAN Tools chama, escritas a partir das
 * chamadas do FutronicAdapter.
 *
 * O leitor está presente enquanto a variável de ambiente FTR_DEDO nomeia um arquivo; há um dedo no
 * leitor enquanto esse arquivo existe: uma imagem PGM binária (P5) de 8 bits com o tamanho do quadro
 * do leitor (LARGURA x ALTURA). A captura copia seus pixels; o template é o quadro cortado em uma
 * grade de 16x16, um byte por célula, com o cinza médio da célula. As mudanças dos LEDs vão para stderr.
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define LARGURA 320
#define ALTURA 480
#define GRADE 16
#define TAMANHO_TEMPLATE (GRADE * GRADE)

typedef struct {
	int nWidth;
	int nHeight;
	int nImageSize;
} TamanhoImagem;

static int dispositivo;

static const char *arquivo_dedo(void) {
	return getenv("FTR_DEDO");
}

void *ftrScanOpenDevice(void) {
	return arquivo_dedo() ? &dispositivo : NULL;
}

int ftrScanSetOptions(void *device, int64_t options, int64_t mask) {
	return device != NULL;
}

int ftrScanGetImageSize(void *device, TamanhoImagem *tamanho) {
	if (device == NULL) {
		return 0;
	}
	tamanho->nWidth = LARGURA;
	tamanho->nHeight = ALTURA;
	tamanho->nImageSize = LARGURA * ALTURA;
	return 1;
}

int ftrScanIsFingerPresent(void *device, void *frameParameters) {
	const char *arquivo = arquivo_dedo();
	return device != NULL && arquivo != NULL && access(arquivo, R_OK) == 0;
}

int ftrScanSetDiodesStatus(void *device, int verde, int vermelho) {
	fprintf(stderr, "[leitor] LED verde=%d vermelho=%d\n", verde, vermelho);
	return device != NULL;
}

/* Lê um inteiro do cabeçalho PGM, pulando espaços e comentários. */
static int ler_numero(FILE *f) {
	int c, n = 0;
	while ((c = fgetc(f)) != EOF && (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '#')) {
		if (c == '#') {
			while ((c = fgetc(f)) != EOF && c != '\n');
		}
	}
	if (c < '0' || c > '9') {
		return -1;
	}
	for (; c >= '0' && c <= '9'; c = fgetc(f)) {
		n = n * 10 + (c - '0');
	}
	return n;
}

int ftrAnsiSdkCaptureImage(void *device, unsigned char *imagem) {
	const char *arquivo = arquivo_dedo();
	FILE *f;
	int ok;
	if (device == NULL || arquivo == NULL || (f = fopen(arquivo, "rb")) == NULL) {
		return 0;
	}
	ok = fgetc(f) == 'P' && fgetc(f) == '5' && ler_numero(f) == LARGURA && ler_numero(f) == ALTURA
		&& ler_numero(f) == 255 && fread(imagem, 1, LARGURA * ALTURA, f) == LARGURA * ALTURA;
	fclose(f);
	return ok;
}

int ftrAnsiSdkGetMaxTemplateSize(void) {
	return TAMANHO_TEMPLATE;
}

int ftrAnsiSdkCreateTemplateFromBuffer(void *device, int tipo, const unsigned char *imagem, int largura, int altura,
		unsigned char *template, int *tamanho) {
	if (imagem == NULL || largura < GRADE || altura < GRADE) {
		return 0;
	}
	for (int i = 0; i < GRADE; i++) {
		for (int j = 0; j < GRADE; j++) {
			long soma = 0, n = 0;
			for (int y = i * altura / GRADE; y < (i + 1) * altura / GRADE; y++) {
				for (int x = j * largura / GRADE; x < (j + 1) * largura / GRADE; x++, n++) {
					soma += imagem[y * largura + x];
				}
			}
			template[i * GRADE + j] = (unsigned char) (soma / n);
		}
	}
	tamanho[0] = TAMANHO_TEMPLATE;
	return 1;
}
